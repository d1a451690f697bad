/*
 * Backend stand-in: one area of the API (auth, account, common, publications...). Its register
 * method adds the area's endpoints to the router; handlers read and change the shared State.
 */
package backend;

public interface Area {
    void register(Router router, State state);
}
