/*
 * Reads cpu0's maximum frequency from the kernel's cpufreq file and stores it with the processor
 * count in cpuInfo on the shared instance; cpuInfo stays null until initialize runs.
 */
package com.microblink.capture.hardware;

import capture.ping.CpuInfo;

import java.io.BufferedReader;
import java.io.FileReader;

public final class DeviceInfo {
    public static final DeviceInfo instance = new DeviceInfo();
    public CpuInfo cpuInfo;

    /**
     * The maximum frequency is 0 where the kernel does not expose it.
     */
    public final void initialize() {
        int maxFrequency = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            maxFrequency = Integer.parseInt(reader.readLine().trim());
        } catch (Exception e) {
            // no cpufreq information
        }
        // The frequency is kept as sysfs gives it, in kHz, with no conversion.
        cpuInfo = new CpuInfo(Runtime.getRuntime().availableProcessors(), maxFrequency);
    }
}
