// A booster, with a glow that pulses with time, brightest in the middle of its quad.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_corner;
uniform sampler2D u_texture;
uniform float time;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float glow = 0.25 * (0.5 + 0.5 * sin(time * 4.0)) * max(0.0, 1.0 - 2.0 * distance(v_corner, vec2(0.5)));
    gl_FragColor = vec4(color.rgb + glow, color.a);
}
