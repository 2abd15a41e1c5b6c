/*
 * Pairs a field name with a map from annotation type to annotation instance, which
 * ObjectEncoderContext methods take to identify a field. Builder.add collects annotations keyed by
 * their annotationType, and build freezes a copy of them. Descriptors are compared and hashed by
 * name and annotations together.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a unique name for the field and its properties.
 */
public final class FieldDescriptor {
  public final String name;
  public final Map<Class<?>, Object> properties;

  /**
   * Stores the given map as is, without copying or wrapping it; only build and of supply
   * unmodifiable maps.
   */
  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /**
   * @return new instance of {@code Builder} for {@code FieldDescriptor}
   */
  @NonNull
  public static Builder builder(@NonNull String name) {
    return new Builder(name);
  }

  /**
   * @return new instance of {@code FieldDescriptor} with given name and no additional attributes.
   */
  @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

  /**
   * Returns the name of the field based on its logical purpose in the class of the object.
   *
   * <p>e.g. "name", "age", "profile", etc.
   */
  @NonNull
  public String getName() {
    return name;
  }

  /**
   * @param type class of attribute that should be retrieved
   * @param <T> type of the attribute
   * @return attribute of given {@code type} if it is present, null otherwise
   */
  @Nullable
  public <T extends Annotation> T getAnnotation(@NonNull Class<T> type) {
    // The unchecked cast matches when the map was filled by Builder.add, which keys each
    // annotation by its own annotationType; a type that is absent yields null.
    return (T) this.properties.get(type);
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) object;
    // Both parts must match: two descriptors named "id" differ if one carries an annotation the
    // other lacks, and annotation equality compares the annotations' member values.
    return this.name.equals(that.name) && this.properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Combines the same two parts that equals compares, so equal descriptors always hash alike.
    return name.hashCode() * 31 + properties.hashCode();
  }

  @NonNull
  @Override
  public String toString() {
    // Only the annotation values are printed, because each value already shows its own type.
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + properties.values()
        + "}";
  }

  /** Builder for {@code FieldDescriptor} */
  public static final class Builder {
    public final String name;
    public Map<Class<?>, Object> attributes = null;

    public Builder(String name) {
      this.name = name;
    }

    public @NonNull FieldDescriptor build() {
      // Copying before wrapping means later add calls on this builder don't change a descriptor
      // already built.
      return new FieldDescriptor(
          name,
          attributes == null
              ? Collections.<Class<?>, Object>emptyMap()
              : Collections.unmodifiableMap(new HashMap<>(attributes)));
    }

    public @NonNull <T extends Annotation> Builder add(@NonNull T attribute) {
      if (attributes == null) {
        attributes = new HashMap<>();
      }
      // Keyed by annotationType, so adding a second annotation of the same type replaces the
      // first.
      attributes.put(attribute.annotationType(), attribute);
      return this;
    }
  }
}
