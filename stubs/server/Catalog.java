// Server stand-in: the categories, brands and search of the app's server, which can't be had here.
package server;

final class Catalog {
    private Catalog() {
    }

    static void register(Server server) {
    }
}
