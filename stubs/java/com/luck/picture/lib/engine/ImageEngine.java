// Stand-in for PictureSelector's ImageEngine (image picker library, not rebuilt): the loader of
// the library's own thumbnail grid, which the system picker used here does not need.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
