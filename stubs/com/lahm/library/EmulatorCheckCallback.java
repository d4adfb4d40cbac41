// Stand-in for EasyProtector (com.lahm.library): the emulator check's callback.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
