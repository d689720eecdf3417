/*
 * Part of the stand-in for the merchant server: the order routes.
 */
package merchantserver;

class OrderRoutes {

    static void register(MerchantServer s) {
    }
}
