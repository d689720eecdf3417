/*
 * Part of the stand-in for the merchant server: the staff (sub-account) routes.
 */
package merchantserver;

class StaffRoutes {

    static void register(MerchantServer s) {
    }
}
