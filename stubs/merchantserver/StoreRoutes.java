/*
 * Part of the stand-in for the merchant server: the store (mall) routes.
 */
package merchantserver;

class StoreRoutes {

    static void register(MerchantServer s) {
    }
}
