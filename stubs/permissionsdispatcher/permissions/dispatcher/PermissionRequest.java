// Stand-in for the PermissionsDispatcher library (own code, called members only).
package permissions.dispatcher;

/** Handed to an @OnShowRationale method: proceed() asks for the permissions again, cancel() gives up (denied). */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
