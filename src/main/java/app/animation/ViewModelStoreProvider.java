package app.animation;

/**
 * Supplies the owner's view model store, which is read again on every call.
 */
public final class ViewModelStoreProvider extends Kf.o_2 implements Jf.a_2 {
    public final d.j_2 owner;

    public ViewModelStoreProvider(d.j_2 owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object b() {
        return this.owner.getViewModelStore();
    }
}
