// Server stand-in: the checkout, addresses, payment, coupons and order submission of the app's server, which can't be had here.
package server;

final class Checkout {
    private Checkout() {
    }

    static void register(Server server) {
    }
}
