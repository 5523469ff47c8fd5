/*
 * Loading this class sets DEFAULT_MODE to 0 and initializes Bootstrap's instance.
 */
package unnamed;

public abstract class InitHolder {

    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        Bootstrap.instance.initialize();
    }

}
