/*
 * Declares a final BaseHolder subclass that only passes its HolderConfig to the superclass
 * constructor.
 */
package unnamed;

public final class DelegatingHolder extends BaseHolder {
  public DelegatingHolder(final HolderConfig holderConfig) {
    super(holderConfig);
  }
}
