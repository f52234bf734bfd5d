// Stand-in for OpenIAB's Amazon store: tells whether Amazon's purchasing classes are on the
// classpath, which they never are here.
package org.onepf.oms.appstore;

public class AmazonAppstore {

    public static boolean hasAmazonClasses() {
        try {
            Class.forName("com.amazon.device.iap.PurchasingService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
