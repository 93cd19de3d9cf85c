// Replacement for the transfer library's peer model: a device's alias and IP address.
package com.guo.duoduo.transfer.model;

public class DeviceInfo {
    public String name;
    public String ip;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo other = (DeviceInfo) o;
        return String.valueOf(name).equals(String.valueOf(other.name))
                && String.valueOf(ip).equals(String.valueOf(other.ip));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode() * 31 + String.valueOf(ip).hashCode();
    }
}
