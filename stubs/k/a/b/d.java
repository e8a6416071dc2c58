package k.a.b;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

/** Stand-in under the speed-test library's shrunk name: its socket, handing on to jspeedtest. */
public class d {
    private final SpeedTestSocket socket = new SpeedTestSocket();

    public void m(final k.a.b.f.a listener) {
        socket.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onCompletion(SpeedTestReport report) {
                listener.b(new c(report));
            }

            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                listener.a(percent, new c(report));
            }

            @Override
            public void onError(SpeedTestError error, String message) {
                listener.c(k.a.b.g.c.valueOf(error.name()), message);
            }
        });
    }

    public void s(String uri, int maxDurationMs) {
        socket.startFixedDownload(uri, maxDurationMs);
    }

    public void t(String uri, int fileSizeOctet, int maxDurationMs) {
        socket.startFixedUpload(uri, fileSizeOctet, maxDurationMs);
    }
}
