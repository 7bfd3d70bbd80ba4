/*
 * Holds a permission name and its state, which starts at 1, with a toString that shows both.
 */
package app.permission;

public class DynamicPermissionEntity {
    public String permissionName;
    public int permissionState = 1;


    @Override
    public String toString() {
        return "DynamicPermissionEntity{" +
                "permissionName='" + permissionName + '\'' +
                ", permissionState=" + permissionState +
                '}';
    }
}
