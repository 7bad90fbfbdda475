package app.animation;

import Yf.B_2;
import Yf.u_2;

/**
 * Each holder creates its own ViewModelFactory and keeps what B_2.a returns for it.
 */
public final class LazyHolder {
   public final u_2 lazy;

   public LazyHolder() {
      this.lazy = B_2.a(new ViewModelFactory());
   }

   public final u_2 getLazy() {
      return this.lazy;
   }
}
