/* Stand-in for ILOG JViews (not the real library): keeps the application's name; no licence logic. */
package ilog.views.util;

public class IlvProductUtil
{
    private static String applicationName;

    public static void registerApplication(String name)
    {
	applicationName = name;
    }
}
