package com.kding.deviceunique.interfaces;

/** Receives the device id. */
public interface IgetUUIDListener {
    void onGetUUID(String uuid);
}
