// Server stand-in: the orders, buyer reviews, after-sale and picture upload of the app's server, which can't be had here.
package server;

final class Orders {
    private Orders() {
    }

    static void register(Server server) {
    }
}
