/*
 * Pairs a CameraX ImageAnalysis.Analyzer with a CameraResolution, and the constructor rejects null
 * for either argument. Equality uses equals on the analyzer and reference identity on the
 * resolution.
 */
package app.animation;

import kotlin.jvm.internal.Intrinsics;
import androidx.camera.core.ImageAnalysis;

public final class ImageStreamConfig {
   public final ImageAnalysis.Analyzer analyzer;
   public final CameraResolution resolution;

   /**
    * The CaptureStreamAnalyzer argument is stored under the wider ImageAnalysis.Analyzer field
    * type.
    */
   public ImageStreamConfig(CaptureStreamAnalyzer imageAnalyzer, CameraResolution cameraResolution) {
      Intrinsics.checkNotNullParameter(imageAnalyzer, "imageAnalyzer");
      Intrinsics.checkNotNullParameter(cameraResolution, "cameraResolution");
      this.analyzer = imageAnalyzer;
      this.resolution = cameraResolution;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof ImageStreamConfig)) {
         return false;
      } else {
         ImageStreamConfig config = (ImageStreamConfig)other;
         if(!Intrinsics.areEqual(this.analyzer, config.analyzer)) {
            return false;
         } else if(this.resolution != config.resolution) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      int result = this.analyzer.hashCode();
      // For an analyzer hash of 5 and a resolution hash of 7 this returns 5*31 + 7 = 162.
      return this.resolution.hashCode() + result * 31;
   }

   @Override
   public final String toString() {
      return "ImageStreamAnalysisConfiguration(imageAnalyzer=" + this.analyzer + ", cameraResolution=" + this.resolution + ')';
   }
}
