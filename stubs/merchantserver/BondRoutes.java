/*
 * Part of the stand-in for the merchant server: the bond (deposit) and payment routes.
 */
package merchantserver;

class BondRoutes {

    static void register(MerchantServer s) {
    }
}
