// The tiled background; outside the world circle (the actor spans the world's diameter, its
// texture coordinates run 0..uv_repeat) it is darker while the border is on screen.
#ifdef GL_ES
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float; // texture coordinates run up to a few hundred
#else
precision mediump float;
#endif
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 uv_repeat;
uniform float border_on_screen;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float outside = step(0.5, length(v_texCoords / uv_repeat - 0.5)) * border_on_screen;
    gl_FragColor = vec4(color.rgb * (1.0 - 0.6 * outside), color.a);
}
