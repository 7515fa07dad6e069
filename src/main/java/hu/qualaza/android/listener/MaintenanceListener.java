/*
 * Both getters return ArrayLists of JSON structs, one of MaintenanceJsonStruct entries and one of
 * MaintenanceCategoryJsonStruct categories, and neither takes a parameter, so every child receives
 * the same whole lists.
 */
package hu.qualaza.android.listener;

import hu.qualaza.android.net.jsonstruct.MaintenanceCategoryJsonStruct;
import hu.qualaza.android.net.jsonstruct.MaintenanceJsonStruct;

import java.util.ArrayList;

/**
 * Gives the maintenance child fragments the lists their parent loaded.
 */
public interface MaintenanceListener {

    ArrayList<MaintenanceJsonStruct> getMaintenances();

    ArrayList<MaintenanceCategoryJsonStruct> getMaintenanceCategories();
}
