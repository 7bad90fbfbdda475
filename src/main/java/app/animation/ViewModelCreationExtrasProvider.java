package app.animation;

/**
 * Each call to b returns the owner's default view-model creation extras.
 */
public final class ViewModelCreationExtrasProvider extends Kf.o_2 implements Jf.a_2 {
   public final d.j_2 owner;

   public ViewModelCreationExtrasProvider(d.j_2 owner) {
      this.owner = owner;
      super(0);
   }

   @Override
   public final w0.a_2 b() {
      return this.owner.getDefaultViewModelCreationExtras();
   }
}
