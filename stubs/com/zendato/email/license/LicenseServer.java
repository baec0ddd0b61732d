package com.zendato.email.license;

/**
 * Stand-in for the licence server, which cannot be reached from here. It always refuses: every
 * request is answered NOT_LICENSED.
 */
public final class LicenseServer {

    public static final int LICENSED = 0;
    public static final int NOT_LICENSED = 1;

    private LicenseServer() {
    }

    /**
     * Asks whether the installed package may run.
     */
    public static int check(String packageName) {
        return NOT_LICENSED;
    }
}
