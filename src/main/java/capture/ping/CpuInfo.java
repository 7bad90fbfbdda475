/*
 * Value object pairing a core count with a maximum CPU frequency, with field-by-field equality and
 * a hash that matches it.
 */
package capture.ping;

public final class CpuInfo {
    public final int numberOfCores;
    public final int maxCpuFrequency;

    public CpuInfo(int numberOfCores, int maxCpuFrequency) {
        this.numberOfCores = numberOfCores;
        this.maxCpuFrequency = maxCpuFrequency;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CpuInfo)) {
            return false;
        } else {
            CpuInfo info = (CpuInfo)other;
            if (this.numberOfCores != info.numberOfCores) {
                return false;
            } else {
                return this.maxCpuFrequency == info.maxCpuFrequency;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash is 31 * cores + frequency; for example (4, 2000) gives 124 + 2000 = 2124. Equal
        // objects share a hash, while distinct ones may collide.
        int result = Integer.hashCode(this.numberOfCores) * 31;
        return Integer.hashCode(this.maxCpuFrequency) + result;
    }

    @Override
    public final String toString() {
        return "CpuInfo(numberOfCores=" + this.numberOfCores + ", maxCpuFrequency=" + this.maxCpuFrequency + ")";
    }
}
