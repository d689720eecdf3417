/*
 * Part of the stand-in for the merchant server: the prepaid and times card routes.
 */
package merchantserver;

class CardRoutes {

    static void register(MerchantServer s) {
    }
}
