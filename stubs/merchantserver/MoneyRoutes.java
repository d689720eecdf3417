/*
 * Part of the stand-in for the merchant server: the settlement and withdraw routes.
 */
package merchantserver;

class MoneyRoutes {

    static void register(MerchantServer s) {
    }
}
