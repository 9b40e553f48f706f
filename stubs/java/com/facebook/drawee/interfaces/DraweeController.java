// Stand-in for Fresco's DraweeController interface (image library, rebuilt small).
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
