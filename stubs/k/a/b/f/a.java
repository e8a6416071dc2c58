package k.a.b.f;

import k.a.b.c;

/** Stand-in under the speed-test library's shrunk name: its listener. */
public interface a {
    void a(float percent, c report);

    void b(c report);

    void c(k.a.b.g.c error, String message);
}
