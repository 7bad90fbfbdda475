package app.animation;

public final class StateHolderFactory extends Kf.o_2 implements Jf.a_2 {
   public static final StateHolderFactory INSTANCE = new StateHolderFactory();

   public StateHolderFactory() {
      super(0);
   }

   /**
    * Every call builds a new LazyHolder, and the shared INSTANCE holds no state.
    */
   @Override
   public final Object b() {
      return new LazyHolder();
   }
}
