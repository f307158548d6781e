package stubs.oracle;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

/**
 * Stand-in for what the Oracle billing database gives the program's SQL and H2 lacks, registered
 * as H2 aliases by oracle-usuarios.sql: TO_NUMBER, REGEXP_LIKE with POSIX classes, and the
 * database's stored procedure SALDOS_POR_FACTURAS.
 */
public class FuncionesOracle {

    private static final Pattern CLASE_POSIX = Pattern.compile("\\[:(\\w+):\\]");

    public static BigDecimal toNumber(String texto) {
        return texto == null ? null : new BigDecimal(texto.trim());
    }

    /**
     * Java's regular expressions name the POSIX classes \p{Digit}, \p{Alpha} and so on, where
     * Oracle writes [:digit:], [:alpha:].
     */
    public static Boolean regexpLike(String texto, String patron) {
        if (texto == null || patron == null) {
            return null;
        }
        Matcher clase = CLASE_POSIX.matcher(patron);
        StringBuffer java = new StringBuffer();
        while (clase.find()) {
            String nombre = clase.group(1).equals("xdigit") ? "XDigit"
                    : Character.toUpperCase(clase.group(1).charAt(0)) + clase.group(1).substring(1);
            clase.appendReplacement(java, Matcher.quoteReplacement("\\p{" + nombre + "}"));
        }
        clase.appendTail(java);
        return Pattern.compile(java.toString()).matcher(texto).find();
    }

    /**
     * Stands in for the database's procedure SALDOS_POR_FACTURAS(numero IN, prefijo IN, salida OUT):
     * the balance of the company's invoice (FAC or FACP) with that number is its valor_total, less
     * its payments (info_pago_det rows that refer to it), less its numbered credit notes in state
     * Activo or Cerrado. The OUT text is "numero|saldo", or null when there is no such invoice. H2
     * reads OUT parameter 3 from column 3 of the result set returned here.
     */
    public static ResultSet saldosPorFacturas(Connection conn, String numeroFactura, String prefijoEmpresa, String salida)
            throws SQLException {
        SimpleResultSet resultado = new SimpleResultSet();
        resultado.addColumn("NUMERO_FACTURA", Types.VARCHAR, 30, 0);
        resultado.addColumn("PREFIJO_EMPRESA", Types.VARCHAR, 10, 0);
        resultado.addColumn("SALIDA", Types.VARCHAR, 100, 0);
        if (conn.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
            return resultado;
        }
        String saldo = null;
        PreparedStatement ps = conn.prepareStatement("select c.id_documento, c.valor_total "
                + "from DB_FINANCIERO.INFO_DOCUMENTO_FINANCIERO_CAB c "
                + "join DB_FINANCIERO.ADMI_TIPO_DOCUMENTO_FINANCIERO t on t.id_tipo_documento = c.tipo_documento_id "
                + "join DB_COMERCIAL.INFO_OFICINA_GRUPO o on o.id_oficina = c.oficina_id "
                + "join DB_COMERCIAL.INFO_EMPRESA_GRUPO e on e.cod_empresa = o.empresa_id "
                + "where c.numero_factura_sri = ? and upper(e.prefijo) = upper(?) and t.codigo_tipo_documento in ('FAC','FACP')");
        ps.setString(1, numeroFactura);
        ps.setString(2, prefijoEmpresa);
        ResultSet factura = ps.executeQuery();
        if (factura.next()) {
            long idFactura = factura.getLong(1);
            BigDecimal valor = factura.getBigDecimal(2)
                    .subtract(suma(conn, "select nvl(sum(valor_pago),0) from DB_FINANCIERO.INFO_PAGO_DET where referencia_id = ?", idFactura))
                    .subtract(suma(conn, "select nvl(sum(c.valor_total),0) from DB_FINANCIERO.INFO_DOCUMENTO_FINANCIERO_CAB c "
                            + "join DB_FINANCIERO.ADMI_TIPO_DOCUMENTO_FINANCIERO t on t.id_tipo_documento = c.tipo_documento_id "
                            + "where t.codigo_tipo_documento = 'NC' and c.referencia_documento_id = ? "
                            + "and c.numero_factura_sri is not null and c.estado_impresion_fact in ('Activo','Cerrado')", idFactura));
            saldo = numeroFactura + "|" + valor.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        factura.close();
        ps.close();
        resultado.addRow(numeroFactura, prefijoEmpresa, saldo);
        return resultado;
    }

    private static BigDecimal suma(Connection conn, String sql, long idFactura) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        ps.setLong(1, idFactura);
        ResultSet rs = ps.executeQuery();
        rs.next();
        BigDecimal total = rs.getBigDecimal(1);
        rs.close();
        ps.close();
        return total;
    }
}
