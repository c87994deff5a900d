package net.galdaza.graphics3d;

/**
 * A vector in 3D.
 */
public class Vect3D {

    public double x;
    public double y;
    public double z;

    public Vect3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * add and sub return new vectors and leave both operands unchanged.
     */
    public Vect3D add(Vect3D v) {
        return (new Vect3D(x + v.x, y + v.y, z + v.z));
    }

    public Vect3D sub(Vect3D v) {
        return (new Vect3D(x - v.x, y - v.y, z - v.z));
    }

    public double dot(Vect3D v) {
        return (x * v.x + y * v.y + z * v.z);
    }

    /**
     * Scales this vector to unit length; a zero vector is left as it is.
     */
    public void normalize() {
        double length = Math.sqrt(dot(this));
        // A zero vector would otherwise be divided by zero into NaN.
        if (length > 0.) {
            x /= length;
            y /= length;
            z /= length;
        }
    }

} // end of class Vect3D
