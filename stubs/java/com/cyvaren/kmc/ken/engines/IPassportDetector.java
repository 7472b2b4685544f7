// Stand-in for the capture engine's passport detector interface (capture SDK, not served).
package com.cyvaren.kmc.ken.engines;

public interface IPassportDetector {
}
