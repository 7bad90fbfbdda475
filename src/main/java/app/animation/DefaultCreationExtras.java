package app.animation;

public final class DefaultCreationExtras extends Kf.o_2 implements Jf.a_2 {
   public final d.j_2 owner;

   public DefaultCreationExtras(d.j_2 owner) {
      super(0);
      this.owner = owner;
   }

   /**
    * Reads the owner's default creation extras only when invoked, not at construction.
    */
   @Override
   public final Object b() {
      return this.owner.getDefaultViewModelCreationExtras();
   }
}
