// Server stand-in: the login, registration, account and security of the app's server, which can't be had here.
package server;

final class Account {
    private Account() {
    }

    static void register(Server server) {
    }
}
