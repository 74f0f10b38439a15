// Server stand-in: the home tabs and modules, new arrivals, prices in batch, super deals of the app's server, which can't be had here.
package server;

final class Home {
    private Home() {
    }

    static void register(Server server) {
    }
}
