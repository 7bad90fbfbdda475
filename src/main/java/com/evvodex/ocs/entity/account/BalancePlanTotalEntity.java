/*
 * Sums a list of subscription plans into one set of usage and quota totals for data, on-net voice,
 * off-net voice, SMS and bundle credit, and gathers the quota of the plans that expire soonest
 * within eight days. getTotalQuotaUsage adds into this object's own fields and expiry holders,
 * then copies the totals into a new object that it returns along with the same expiry holder
 * objects. The fields are never reset, so each later call on the same object keeps adding to the
 * earlier sums, and only a fresh instance per list gives totals for that list alone. The value
 * -9999 is a marker that replaces a quota sum rather than adding to it.
 */
package com.evvodex.ocs.entity.account;

import android.util.Log;

import com.evvodex.ocs.utilities.DateUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BalancePlanTotalEntity {

    /**
     * Running totals that getTotalQuotaUsage adds into. During that loop totalDataQuota holds the
     * sum of each data quota divided by 1024, and it is scaled back only at the end.
     */
    Double totalDataQuota, totalDataUsage, totalVoiceOnnetQuota, totalVoiceOnnetUsage,
            totalVoiceOffnetQuota, totalVoiceOffnetUsage,
            totalSmsQuota, totalSmsUsage, totalBundleCreditQuota, totalBundleCreditUsage;
    /**
     * Holders for the quota that expires soonest, one per resource. getTotalQuotaUsage may replace
     * them with new objects when a plan with fewer days left turns up.
     */
    BalancePlanExpiringEntity dataExpiry, onnetExpiry, offnetExpiry, smsExpiry, bundleExpiry;

    /**
     * Every total starts at zero because getTotalQuotaUsage uses += on these boxed Doubles, which
     * throws a NullPointerException if a field is null. Passing null to a setter brings that
     * failure back.
     */
    public BalancePlanTotalEntity() {
        totalDataQuota = 0d;
        totalDataUsage = 0d;
        totalVoiceOnnetQuota = 0d;
        totalVoiceOnnetUsage = 0d;
        totalVoiceOffnetQuota = 0d;
        totalVoiceOffnetUsage = 0d;
        totalSmsQuota = 0d;
        totalSmsUsage = 0d;
        totalBundleCreditQuota = 0d;
        totalBundleCreditUsage = 0d;
        dataExpiry = new BalancePlanExpiringEntity();
        onnetExpiry = new BalancePlanExpiringEntity();
        offnetExpiry = new BalancePlanExpiringEntity();
        smsExpiry = new BalancePlanExpiringEntity();
        bundleExpiry = new BalancePlanExpiringEntity();
    }

    public Double getTotalDataQuota() {
        return totalDataQuota;
    }

    /**
     * Each setter returns this so calls can be chained, as the result is built at the end of
     * getTotalQuotaUsage.
     */
    public BalancePlanTotalEntity setTotalDataQuota(Double totalDataQuota) {
        this.totalDataQuota = totalDataQuota;
        return this;
    }

    public Double getTotalDataUsage() {
        return totalDataUsage;
    }

    public BalancePlanTotalEntity setTotalDataUsage(Double totalDataUsage) {
        this.totalDataUsage = totalDataUsage;
        return this;
    }

    public Double getTotalVoiceOnnetQuota() {
        return totalVoiceOnnetQuota;
    }

    public BalancePlanTotalEntity setTotalVoiceOnnetQuota(Double totalVoiceOnnetQuota) {
        this.totalVoiceOnnetQuota = totalVoiceOnnetQuota;
        return this;
    }

    public Double getTotalVoiceOnnetUsage() {
        return totalVoiceOnnetUsage;
    }

    public BalancePlanTotalEntity setTotalVoiceOnnetUsage(Double totalVoiceOnnetUsage) {
        this.totalVoiceOnnetUsage = totalVoiceOnnetUsage;
        return this;
    }

    public Double getTotalVoiceOffnetQuota() {
        return totalVoiceOffnetQuota;
    }

    public BalancePlanTotalEntity setTotalVoiceOffnetQuota(Double totalVoiceOffnetQuota) {
        this.totalVoiceOffnetQuota = totalVoiceOffnetQuota;
        return this;
    }

    public Double getTotalVoiceOffnetUsage() {
        return totalVoiceOffnetUsage;
    }

    public BalancePlanTotalEntity setTotalVoiceOffnetUsage(Double totalVoiceOffnetUsage) {
        this.totalVoiceOffnetUsage = totalVoiceOffnetUsage;
        return this;
    }

    public Double getTotalSmsQuota() {
        return totalSmsQuota;
    }

    public BalancePlanTotalEntity setTotalSmsQuota(Double totalSmsQuota) {
        this.totalSmsQuota = totalSmsQuota;
        return this;
    }

    public Double getTotalSmsUsage() {
        return totalSmsUsage;
    }

    public BalancePlanTotalEntity setTotalSmsUsage(Double totalSmsUsage) {
        this.totalSmsUsage = totalSmsUsage;
        return this;
    }

    public Double getTotalBundleCreditQuota() {
        return totalBundleCreditQuota;
    }

    public BalancePlanTotalEntity setTotalBundleCreditQuota(Double totalBundleCreditQuota) {
        this.totalBundleCreditQuota = totalBundleCreditQuota;
        return this;
    }

    public Double getTotalBundleCreditUsage() {
        return totalBundleCreditUsage;
    }

    public BalancePlanTotalEntity setTotalBundleCreditUsage(Double totalBundleCreditUsage) {
        this.totalBundleCreditUsage = totalBundleCreditUsage;
        return this;
    }

    /**
     * Returns the held object itself, so changes made through it show in this entity and in any
     * other entity given the same object.
     */
    public BalancePlanExpiringEntity getDataExpiry() {
        return dataExpiry;
    }

    public BalancePlanTotalEntity setDataExpiry(BalancePlanExpiringEntity dataExpiry) {
        this.dataExpiry = dataExpiry;
        return this;
    }

    public BalancePlanExpiringEntity getOnnetExpiry() {
        return onnetExpiry;
    }

    public BalancePlanTotalEntity setOnnetExpiry(BalancePlanExpiringEntity onnetExpiry) {
        this.onnetExpiry = onnetExpiry;
        return this;
    }

    public BalancePlanExpiringEntity getOffnetExpiry() {
        return offnetExpiry;
    }

    public BalancePlanTotalEntity setOffnetExpiry(BalancePlanExpiringEntity offnetExpiry) {
        this.offnetExpiry = offnetExpiry;
        return this;
    }

    public BalancePlanExpiringEntity getSmsExpiry() {
        return smsExpiry;
    }

    public BalancePlanTotalEntity setSmsExpiry(BalancePlanExpiringEntity smsExpiry) {
        this.smsExpiry = smsExpiry;
        return this;
    }

    public BalancePlanExpiringEntity getBundleExpiry() {
        return bundleExpiry;
    }

    public BalancePlanTotalEntity setBundleExpiry(BalancePlanExpiringEntity bundleExpiry) {
        this.bundleExpiry = bundleExpiry;
        return this;
    }

    /**
     * Walks the list once, adding every plan into this object's fields, then returns a new entity
     * holding the totals. An empty list leaves the fields as they were, so with fresh zeros the
     * data quota stays 0 after the final scaling. A null list throws a NullPointerException at the
     * loop.
     */
    public BalancePlanTotalEntity getTotalQuotaUsage(List<BalanceSubscriptionPlanEntity>
                                                             balanceSubscriptionPlanEntityList) {
        // Fewest days left among the plans counted as expiring so far. It stays null until the
        // first plan with 8 or fewer days is found.
        Long earliestExpiry = null;
        for (BalanceSubscriptionPlanEntity subPlan : balanceSubscriptionPlanEntityList) {
            // Usage values are summed with no -9999 check, so a -9999 usage is simply added like
            // any other number.
            totalDataUsage += subPlan.getDataUsage();
            totalSmsUsage += subPlan.getSmsUsage();
            totalVoiceOffnetUsage += subPlan.getVoiceOffnetUsage();
            totalVoiceOnnetUsage += subPlan.getVoiceOnnetUsage();
            totalBundleCreditUsage += subPlan.getBundleCreditUsage();
            // Once a total equals -9999 it stays -9999 for the rest of the loop, because the else
            // branch only ever writes -9999 back. A sub-plan value of -9999 sets the total to
            // -9999 instead of being added.
            if (totalDataQuota != -9999 && subPlan.getDataQuota() != -9999) {
                // Each plan's data quota is divided by 1024 and the sum is scaled back after the
                // loop. For example, 2048 and 500 give 2 + 0.48828125, which becomes 2548.
                if(subPlan.getDataQuota()>=1024){
                    totalDataQuota +=subPlan.getDataQuota()/1024d;
                }else{
                    totalDataQuota +=subPlan.getDataQuota()/1024d;
                }
            } else {
                // Only a plan whose own quota is -9999 writes here. When the total is already
                // -9999 and the plan's quota is normal, nothing changes.
                if (subPlan.getDataQuota() == -9999) {
                    totalDataQuota = subPlan.getDataQuota();
                }
            }
            // SMS, voice and bundle credit quotas follow the same marker rule without the 1024
            // scaling. For example, SMS quotas 100, -9999 and 50 in that order give 100, then
            // -9999, which stays -9999.
            if (totalSmsQuota != -9999 && subPlan.getSmsQuota() != -9999) {
                totalSmsQuota += subPlan.getSmsQuota();
            } else {
                if (subPlan.getSmsQuota() == -9999) {
                    totalSmsQuota = subPlan.getSmsQuota();
                }
            }
            if (totalVoiceOffnetQuota != -9999 && subPlan.getVoiceOffnetQuota() != -9999) {
                totalVoiceOffnetQuota += subPlan.getVoiceOffnetQuota();
            } else {
                if (subPlan.getVoiceOffnetQuota() == -9999) {
                    totalVoiceOffnetQuota = subPlan.getVoiceOffnetQuota();
                }
            }
            if (totalVoiceOnnetQuota != -9999 && subPlan.getVoiceOnnetQuota() != -9999) {
                totalVoiceOnnetQuota += subPlan.getVoiceOnnetQuota();
            } else {
                if (subPlan.getVoiceOnnetQuota() == -9999) {
                    totalVoiceOnnetQuota = subPlan.getVoiceOnnetQuota();
                }
            }
            if (totalBundleCreditQuota != -9999 && subPlan.getBundleCreditQuota() != -9999) {
                totalBundleCreditQuota += subPlan.getBundleCreditQuota();
            } else {
                if (subPlan.getBundleCreditQuota() == -9999) {
                    totalBundleCreditQuota = subPlan.getBundleCreditQuota();
                }
            }
            //Set Expiring Quota
            long daysLeft = DateUtils.getDifference(subPlan.getExpiry(), TimeUnit.DAYS);
            // Only plans with 8 or fewer days left count, and only if they expire no later than
            // the soonest one seen so far in list order. A later plan that expires sooner replaces
            // the existing sums. A later plan that expires later is skipped.
            if (daysLeft <= 8 && (earliestExpiry == null || daysLeft <= earliestExpiry)) {
                // A plan with strictly fewer days starts the sums over, while a plan with the same
                // days adds to them. For plans with 5, 3 and 3 days in that order, the first is
                // counted, the second replaces it, and the third adds to the second.
                if (earliestExpiry != null && daysLeft < earliestExpiry) {
                    dataExpiry = new BalancePlanExpiringEntity();
                    smsExpiry = new BalancePlanExpiringEntity();
                    offnetExpiry = new BalancePlanExpiringEntity();
                    onnetExpiry = new BalancePlanExpiringEntity();
                    bundleExpiry = new BalancePlanExpiringEntity();
                }
                // Stored before the per-resource blocks so that each holder records the days of
                // the plan just counted.
                earliestExpiry = daysLeft;
                // Plans with a zero quota for a resource neither add to its expiring sum nor set
                // its days, and once a holder's sum is -9999 it is left alone. The raw data quota
                // is used here, not the value divided by 1024 used for the total.
                if (dataExpiry.getExpiringQuota() != -9999 && subPlan.getDataQuota() != 0) {
                    dataExpiry.setExpiringQuota(subPlan.getDataQuota() + dataExpiry
                            .getExpiringQuota());
                    dataExpiry.setExpiryDays(earliestExpiry);
                }
                if (smsExpiry.getExpiringQuota() != -9999 && subPlan.getSmsQuota() != 0) {
                    smsExpiry.setExpiringQuota(subPlan.getSmsQuota() + smsExpiry
                            .getExpiringQuota());
                    smsExpiry.setExpiryDays(earliestExpiry);
                }
                if (offnetExpiry.getExpiringQuota() != -9999 && subPlan.getVoiceOffnetQuota() !=
                        0) {
                    offnetExpiry.setExpiringQuota(subPlan.getVoiceOffnetQuota() + offnetExpiry
                            .getExpiringQuota());
                    offnetExpiry.setExpiryDays(earliestExpiry);
                }
                if (onnetExpiry.getExpiringQuota() != -9999 && subPlan.getVoiceOnnetQuota() != 0) {
                    onnetExpiry.setExpiringQuota(subPlan.getVoiceOnnetQuota() + onnetExpiry
                            .getExpiringQuota());
                    onnetExpiry.setExpiryDays(earliestExpiry);
                }
                if (bundleExpiry.getExpiringQuota() != -9999 && subPlan.getBundleCreditQuota() !=
                        0) {
                    bundleExpiry.setExpiringQuota(subPlan.getBundleCreditQuota() + bundleExpiry
                            .getExpiringQuota());
                    bundleExpiry.setExpiryDays(earliestExpiry);
                }
                // Logs at error level once for each plan that is counted as expiring.
                Log.e("Debug","Days Left: "+earliestExpiry);
            }
        }
        // This reverses the per-plan division. The unlimited marker -9999 is kept as it is.
        if(totalDataQuota<1){
            // Apart from the marker, both branches multiply by 1024. For example, a sum of
            // 0.48828125 becomes 500.
            totalDataQuota*= totalDataQuota == -9999 ? 1 : 1024;
        }else{
            totalDataQuota*=1024;
        }
        // The returned entity gets the same totals, but this object keeps its own sums, which a
        // later call adds to.
        BalancePlanTotalEntity entity = new BalancePlanTotalEntity().setTotalDataQuota(totalDataQuota)
                .setTotalDataUsage(totalDataUsage)
                .setTotalSmsQuota(totalSmsQuota).setTotalSmsUsage(totalSmsUsage)
                .setTotalVoiceOffnetQuota(totalVoiceOffnetQuota).setTotalVoiceOffnetUsage
                        (totalVoiceOffnetUsage).setTotalVoiceOnnetQuota(totalVoiceOnnetQuota)
                .setTotalVoiceOnnetUsage(totalVoiceOnnetUsage)
                .setTotalBundleCreditQuota(totalBundleCreditQuota)
                .setTotalBundleCreditUsage(totalBundleCreditUsage);

        // The expiry holders are passed as the same objects, so this entity and the returned one
        // share them.
        entity.setDataExpiry(dataExpiry).setSmsExpiry(smsExpiry).setOffnetExpiry(offnetExpiry)
                .setOnnetExpiry(onnetExpiry).setBundleExpiry(bundleExpiry);

        return entity;
    }

    /**
     * Sorts the given list in place by data quota, smallest first. Equal quotas compare as 0, and
     * Collections.sort keeps their existing order.
     */
    private void sortByQuota(List<BalanceSubscriptionPlanEntity> balanceSubscriptionPlanEntityList) {
        Collections.sort(balanceSubscriptionPlanEntityList, (o1, o2) -> {
            if (o1.getDataQuota() > o2.getDataQuota()) {
                return 1;
            } else {
                if (o1.getDataQuota() < o2.getDataQuota()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

}
