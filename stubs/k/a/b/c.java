package k.a.b;

import fr.bmartel.speedtest.SpeedTestReport;

import java.math.BigDecimal;

/** Stand-in under the speed-test library's shrunk name: its report, handing on to jspeedtest. */
public class c {
    private final SpeedTestReport report;

    c(SpeedTestReport report) {
        this.report = report;
    }

    public BigDecimal c() {
        return report.getTransferRateOctet();
    }

    public BigDecimal b() {
        return report.getTransferRateBit();
    }
}
