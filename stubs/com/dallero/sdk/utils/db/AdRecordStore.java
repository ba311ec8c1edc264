// Stand-in for the Dallero ad SDK's record database: the ad records kept in memory, one per ad unit.
package com.dallero.sdk.utils.db;

import java.util.HashMap;
import java.util.Map;

public class AdRecordStore {

    private final Map<Integer, AdRecord> records = new HashMap<>();

    public synchronized AdRecord find(int adUnitId) {
        return records.get(adUnitId);
    }

    public synchronized void insert(AdRecord record) {
        records.put(record.getAdUnitId(), record);
    }

    public synchronized void update(AdRecord record, AdRecord existing) {
        records.remove(existing.getAdUnitId());
        records.put(record.getAdUnitId(), record);
    }
}
