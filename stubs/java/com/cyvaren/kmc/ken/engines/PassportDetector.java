// Stand-in for the capture engine's passport detector (capture SDK, not served).
package com.cyvaren.kmc.ken.engines;

public class PassportDetector implements IPassportDetector {
}
