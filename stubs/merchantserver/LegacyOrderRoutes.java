/*
 * Part of the stand-in for the merchant server: the order routes of the old loopj API.
 */
package merchantserver;

class LegacyOrderRoutes {

    static void register(MerchantServer s) {
    }
}
