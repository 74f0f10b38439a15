// Server stand-in: the product pages, prices, stock, suits, reviews and wish lists of the app's server, which can't be had here.
package server;

final class Product {
    private Product() {
    }

    static void register(Server server) {
    }
}
