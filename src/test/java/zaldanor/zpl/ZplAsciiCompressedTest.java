package zaldanor.zpl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZplAsciiCompressedTest {

    @Test
    public void compressionRules() {
        // ',' fills a row with 0, '!' with F, ':' repeats the row before.
        String rows = "0000\nFFFF\nFFFF\nA000\n07FF\n";
        String packed = ZplAsciiCompressed.compressHex(2, rows);
        assertEquals(",\n!\n:\nA,\n07!\n", packed);
        assertEquals(rows, ZplAsciiCompressed.unCompressHex(2, packed).toString());
        assertEquals(rows, ZplAsciiCompressed.unCompressHex(2, "0000FFFFFFFFA00007FF").toString());

        // Counts add up: h (40) and K (5) make 45; a run past 419 takes a second count.
        String run = "8".repeat(45) + "12" + "A".repeat(420) + "0";
        packed = ZplAsciiCompressed.compressHex(run.length() / 2, run);
        assertEquals("hK812zYAA,\n", packed);
        assertEquals(run + "\n", ZplAsciiCompressed.unCompressHex(run.length() / 2, packed).toString());
    }
}
