/*
 * Lists the supported companies, with one check method per constant telling whether this value is
 * that company.
 */
package hu.qualaza.android.enums;

public enum Company {

    VEMOCO,
    DRIVE2SAFE,
    SMARTCAR,
    KH,
    LEASEPLAN,
    KTI;

    /**
     * For enum constants equals matches identity, so this behaves like comparing with ==.
     */
    public boolean isVemoco(){
        return equals(Company.VEMOCO);
    }

    public boolean isDrive2Safe(){
        return equals(Company.DRIVE2SAFE);
    }

    public boolean isSmartCar(){
        return equals(Company.SMARTCAR);
    }

    public boolean isKH(){
        return equals(Company.KH);
    }

    public boolean isLeasePlan(){
        return equals(Company.LEASEPLAN);
    }

    public boolean isKTI(){
        return equals(Company.KTI);
    }
}
