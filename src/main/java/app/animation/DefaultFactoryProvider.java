package app.animation;

/**
 * Each call to b returns the owner's default view-model provider factory.
 */
public final class DefaultFactoryProvider extends Kf.o_2 implements Jf.a_2 {
   public final d.j_2 owner;

   public DefaultFactoryProvider(d.j_2 owner) {
      this.owner = owner;
      super(0);
   }

   @Override
   public final Object b() {
      return this.owner.getDefaultViewModelProviderFactory();
   }
}
