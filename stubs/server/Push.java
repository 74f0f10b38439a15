// Server stand-in: the push registration, crash reports and announcements of the app's server, which can't be had here.
package server;

final class Push {
    private Push() {
    }

    static void register(Server server) {
    }
}
