/*
 * Builds a process-wide table, once at class load, that maps each constraint annotation class to a
 * TypeResolver holding the validator classes for that constraint. A failed lookup becomes a
 * ServiceException. Each TypeResolver indexes its validators by the value type each one declares.
 * A caller therefore passes an annotation class and a value class to resolveTargetClass and gets
 * back the validator class for that pair. The static initializer fills the table before any method
 * can run. The class is abstract and has only static members.
 */
package app.generic.mapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import annotations.ConstraintAssertFalse;
import annotations.ConstraintAssertTrue;
import annotations.ConstraintEnumValue;
import annotations.ConstraintFixedLength;
import annotations.ConstraintLength;
import annotations.ConstraintMax;
import annotations.ConstraintMin;
import annotations.ConstraintNotNull;
import annotations.ConstraintNotNullMarker;
import annotations.ConstraintPositiveNumber;
import annotations.ConstraintRange;
import annotations.ConstraintRegex;

import validators.EnumValueValidator;
import validators.FixedLengthValidator;
import validators.LengthValidator;
import validators.MaxValidator;
import validators.MinValidator;
import validators.NotNullMarkerValidator;
import validators.PositiveNumberValidator;
import validators.assertfalse.AssertFalseBooleanValidator;
import validators.assertfalse.AssertFalseStringValidator;
import validators.asserttrue.AssertTrueBooleanValidator;
import validators.asserttrue.AssertTrueStringValidator;
import validators.notnull.NotNullCharSequenceValidator;
import validators.notnull.NotNullCollectionValidator;
import validators.notnull.NotNullMapValidator;
import validators.notnull.arrays.NotNullBooleanArrayValidator;
import validators.notnull.arrays.NotNullByteArrayValidator;
import validators.notnull.arrays.NotNullCharArrayValidator;
import validators.notnull.arrays.NotNullDoubleArrayValidator;
import validators.notnull.arrays.NotNullFloatArrayValidator;
import validators.notnull.arrays.NotNullIntArrayValidator;
import validators.notnull.arrays.NotNullLongArrayValidator;
import validators.notnull.arrays.NotNullObjectArrayValidator;
import validators.notnull.arrays.NotNullShortArrayValidator;
import validators.range.RangeCharSequenceValidator;
import validators.range.RangeCollectionValidator;
import validators.range.RangeMapValidator;
import validators.range.arrays.RangeBooleanArrayValidator;
import validators.range.arrays.RangeByteArrayValidator;
import validators.range.arrays.RangeCharArrayValidator;
import validators.range.arrays.RangeDoubleArrayValidator;
import validators.range.arrays.RangeFloatArrayValidator;
import validators.range.arrays.RangeIntArrayValidator;
import validators.range.arrays.RangeLongArrayValidator;
import validators.range.arrays.RangeObjectArrayValidator;
import validators.range.arrays.RangeShortArrayValidator;
import validators.regex.RegexCharSequenceValidator;
import validators.regex.RegexCollectionValidator;
import validators.regex.RegexMapValidator;
import validators.regex.RegexObjectArrayValidator;

import error.ServiceException;

public abstract class ConverterRegistry {
    /**
     * Keys are annotation classes and values are TypeResolver instances. The map is declared with
     * the raw Map type, which is why resolveTargetClass casts each value to ClassResolver. The
     * concurrent map lets threads read it without extra locking once class initialization has
     * finished.
     */
    public static final Map converters = new ConcurrentHashMap<>();

    static {
        // Each array below goes to a TypeResolver constructor, which registers the validators in
        // array order. When two validators in one array declare the same value type, the later one
        // replaces the earlier mapping.
        Class[] markerList = new Class[]{
                NotNullMarkerValidator.class,
        };
        converters.put(ConstraintNotNullMarker.class, new TypeResolver(markerList));

        Class[] notNullList = new Class[]{
                NotNullCharSequenceValidator.class,
                NotNullCollectionValidator.class,
                NotNullMapValidator.class,

                NotNullBooleanArrayValidator.class,
                NotNullByteArrayValidator.class,
                NotNullCharArrayValidator.class,
                NotNullDoubleArrayValidator.class,

                NotNullFloatArrayValidator.class,
                NotNullIntArrayValidator.class,
                NotNullLongArrayValidator.class,
                NotNullShortArrayValidator.class,
                NotNullObjectArrayValidator.class,
        };
        converters.put(ConstraintNotNull.class, new TypeResolver(notNullList));

        Class[] regexList = new Class[]{
                RegexObjectArrayValidator.class,
                RegexCharSequenceValidator.class,
                RegexCollectionValidator.class,
                RegexMapValidator.class
        };
        converters.put(ConstraintRegex.class, new TypeResolver(regexList));
        Class[] rangeList = new Class[]{
                RangeCharSequenceValidator.class,
                RangeCollectionValidator.class,
                RangeMapValidator.class,

                RangeBooleanArrayValidator.class,
                RangeByteArrayValidator.class,
                RangeCharArrayValidator.class,
                RangeDoubleArrayValidator.class,
                RangeFloatArrayValidator.class,

                RangeIntArrayValidator.class,
                RangeLongArrayValidator.class,
                RangeShortArrayValidator.class,
                RangeObjectArrayValidator.class,
        };
        converters.put(ConstraintRange.class, new TypeResolver(rangeList));
        Class[] fixedLengthList = new Class[]{
                FixedLengthValidator.class,
        };
        converters.put(ConstraintFixedLength.class, new TypeResolver(fixedLengthList));
        Class[] assertTrueList = new Class[]{
                AssertTrueBooleanValidator.class,
                AssertTrueStringValidator.class,
        };
        converters.put(ConstraintAssertTrue.class, new TypeResolver(assertTrueList));
        Class[] assertFalseList = new Class[]{
                AssertFalseBooleanValidator.class,
                AssertFalseStringValidator.class,
        };
        converters.put(ConstraintAssertFalse.class, new TypeResolver(assertFalseList));
        Class[] lengthList = new Class[]{
                LengthValidator.class,
        };
        converters.put(ConstraintLength.class, new TypeResolver(lengthList));
        Class[] enumValueList = new Class[]{
                EnumValueValidator.class,
        };
        converters.put(ConstraintEnumValue.class, new TypeResolver(enumValueList));
        Class[] positiveList = new Class[]{
                PositiveNumberValidator.class,
        };
        converters.put(ConstraintPositiveNumber.class, new TypeResolver(positiveList));
        Class[] maxList = new Class[]{
                MaxValidator.class,
        };
        converters.put(ConstraintMax.class, new TypeResolver(maxList));
        Class[] minList = new Class[]{
                MinValidator.class,
        };
        converters.put(ConstraintMin.class, new TypeResolver(minList));
    }

    /**
     * Looks up the resolver stored for markerClass and passes the second argument to it as the
     * proposed value class. markerClass must be one of the annotation classes registered above,
     * because the result of the map lookup is used without a null check.
     */
    public static Class resolveTargetClass(Class markerClass, Class annotationClass) throws ServiceException {
        ClassResolver resolver = (ClassResolver) converters.get(markerClass);
        Class out = resolver.resolve(annotationClass);
        // A null result means neither the value class nor any of its supertypes matched a
        // registered validator; for arrays the component type's supertypes are searched instead.
        // For example, with annotationClass Foo and markerClass ConstraintMin, the message reads
        // "unsupported target class:Foo for constraint:ConstraintMin", since both names come from
        // getSimpleName.
        if (out == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("unsupported target class:");
            sb.append(annotationClass.getSimpleName());

            sb.append(" for constraint:");
            sb.append(markerClass.getSimpleName());
            throw new ServiceException(sb.toString());
        }
        return out;
    }
}
