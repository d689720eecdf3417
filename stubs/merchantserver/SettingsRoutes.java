/*
 * Part of the stand-in for the merchant server: the settings and message routes.
 */
package merchantserver;

class SettingsRoutes {

    static void register(MerchantServer s) {
    }
}
