// Stand-in for the PermissionsDispatcher library (own code, called members only).
package permissions.dispatcher;

/** A pending call of a @NeedsPermission method with arguments: grant() runs it once the permissions are granted. */
public interface GrantableRequest extends PermissionRequest {
    void grant();
}
