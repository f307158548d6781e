package wellatec.facturas.plantilla;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xhtmlrenderer.extend.FSImage;
import org.xhtmlrenderer.extend.ReplacedElement;
import org.xhtmlrenderer.extend.ReplacedElementFactory;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.layout.LayoutContext;
import org.xhtmlrenderer.pdf.ITextFSImage;
import org.xhtmlrenderer.pdf.ITextImageElement;
import org.xhtmlrenderer.render.BlockBox;
import org.xhtmlrenderer.simple.extend.FormSubmissionListener;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;

/**
 * Dibuja la imagen de la firma en lugar de cada {@code <img class="profile_picture">} de la
 * plantilla, al tamano que le da el CSS de la pagina; cualquier otro elemento pasa a la fabrica
 * original del renderizador.
 */
public class ProfileImageReplacedElementFactory implements ReplacedElementFactory {

    private static final Logger logger = Logger.getLogger(ProfileImageReplacedElementFactory.class);

    private final ReplacedElementFactory superFactory;

    private final String imagen;

    /** The signature file, read on first use and kept: every invoice draws it twice. */
    private byte[] bytesImagen;

    public ProfileImageReplacedElementFactory(ReplacedElementFactory superFactory, String imagen) {
        this.superFactory = superFactory;
        this.imagen = imagen;
    }

    @Override
    public ReplacedElement createReplacedElement(LayoutContext layoutContext, BlockBox blockBox,
            UserAgentCallback userAgentCallback, int cssWidth, int cssHeight) {
        Element element = blockBox.getElement();
        if (element != null && "img".equals(element.getNodeName())
                && "profile_picture".equals(element.getAttribute("class"))) {
            try {
                if (bytesImagen == null) {
                    bytesImagen = Files.readAllBytes(Paths.get(imagen));
                }
                // a new Image each time, since scale() resizes the image it wraps
                FSImage fsImage = new ITextFSImage(Image.getInstance(bytesImagen));
                if (cssWidth != -1 || cssHeight != -1) {
                    fsImage.scale(cssWidth, cssHeight);
                }
                return new ITextImageElement(fsImage);
            } catch (IOException | BadElementException e) {
                logger.error("No se pudo cargar la imagen de la firma " + imagen + ": " + e.getMessage());
            }
        }
        return superFactory.createReplacedElement(layoutContext, blockBox, userAgentCallback, cssWidth, cssHeight);
    }

    @Override
    public void reset() {
        superFactory.reset();
    }

    @Override
    public void remove(Element e) {
        superFactory.remove(e);
    }

    @Override
    public void setFormSubmissionListener(FormSubmissionListener listener) {
        superFactory.setFormSubmissionListener(listener);
    }
}
