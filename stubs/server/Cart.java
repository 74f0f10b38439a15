// Server stand-in: the shopping carts of the app's server, which can't be had here.
package server;

final class Cart {
    private Cart() {
    }

    static void register(Server server) {
    }
}
