/*
 * Part of the stand-in for the merchant server: the home and profile routes.
 */
package merchantserver;

class HomeRoutes {

    static void register(MerchantServer s) {
    }
}
