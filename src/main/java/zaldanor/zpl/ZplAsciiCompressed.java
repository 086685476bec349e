package zaldanor.zpl;

/**
 * ZPL's ASCII compression of ^GFA hex data. Before a hex digit, G to Y repeat it 1 to 19 times
 * and g to z 20 to 400 times, adding up; ',' fills the rest of the row with 0, '!' with F, and ':'
 * repeats the row before.
 */
public class ZplAsciiCompressed {

    private static final int MAX_COUNT = 419;

    /**
     * Compresses rows of 2 x widthBytes hex digits; line breaks between them are skipped.
     */
    public static String compressHex(int widthBytes, CharSequence rows) {
        String hex = rows.toString().replaceAll("\\s", "");
        int rowLength = widthBytes * 2;
        StringBuilder sb = new StringBuilder();
        String previous = null;
        for (int i = 0; i < hex.length(); i += rowLength) {
            String row = hex.substring(i, Math.min(hex.length(), i + rowLength));
            sb.append(compressRow(row, previous)).append('\n');
            previous = row;
        }
        return sb.toString();
    }

    /**
     * One row of hex digits compressed, ':' when it equals the previous row.
     */
    public static String compressRow(String row, String previous) {
        if (row.equals(previous)) {
            return ":";
        }
        int end = row.length();
        char last = row.charAt(end - 1);
        String fill = "";
        if (last == '0' || last == 'F') {
            while (end > 0 && row.charAt(end - 1) == last) {
                end--;
            }
            fill = last == '0' ? "," : "!";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < end) {
            char c = row.charAt(i);
            int run = 1;
            while (i + run < end && row.charAt(i + run) == c) {
                run++;
            }
            i += run;
            for (; run > 0; run -= MAX_COUNT) {
                appendCount(sb, Math.min(run, MAX_COUNT));
                sb.append(c);
            }
        }
        return sb.append(fill).toString();
    }

    private static void appendCount(StringBuilder sb, int count) {
        if (count >= 20) {
            sb.append((char) ('f' + count / 20));
        }
        if (count % 20 > 0 && count > 1) {
            sb.append((char) ('F' + count % 20));
        }
    }

    /**
     * Expands compressed or plain hex data, with or without line breaks, into rows of
     * 2 x widthBytes hex digits, each ending in '\n'.
     */
    public static CharSequence unCompressHex(int widthBytes, CharSequence data) {
        int rowLength = widthBytes * 2;
        StringBuilder out = new StringBuilder();
        StringBuilder row = new StringBuilder(rowLength);
        String previous = null;
        int count = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c >= 'G' && c <= 'Y') {
                count += c - 'F';
            } else if (c >= 'g' && c <= 'z') {
                count += (c - 'f') * 20;
            } else if (c == ',' || c == '!' || c == ':') {
                if (c == ':' && row.length() == 0 && previous != null) {
                    row.append(previous);
                }
                while (row.length() < rowLength) {
                    row.append(c == '!' ? 'F' : '0');
                }
                previous = endRow(out, row);
            } else if (Character.digit(c, 16) >= 0) {
                for (int n = Math.max(count, 1); n > 0; n--) {
                    row.append(Character.toUpperCase(c));
                    if (row.length() == rowLength) {
                        previous = endRow(out, row);
                    }
                }
                count = 0;
            }
        }
        if (row.length() > 0) {
            while (row.length() < rowLength) {
                row.append('0');
            }
            endRow(out, row);
        }
        return out;
    }

    private static String endRow(StringBuilder out, StringBuilder row) {
        String done = row.toString();
        out.append(done).append('\n');
        row.setLength(0);
        return done;
    }
}
